/*
 * Loads every top-level compiled class of the dahua and galrerio packages from target/classes. For
 * each concrete Structure subclass, it builds an instance through the public no-argument
 * constructor and asks for its size, which makes JNA work out the field layout.
 */
package galrerio;

import com.sun.jna.Structure;
import org.junit.Test;

import java.io.File;
import java.lang.reflect.Modifier;

import static org.junit.Assert.assertTrue;

/** Every structure class of both packages must be one JNA accepts: public fields in its field order. */
public class StructureLayoutTest {

    @Test
    public void everyStructureClassHasALayout() throws Exception {
        int checked = 0;
        for (String pkg : new String[]{"dahua", "galrerio"}) {
            File dir = new File("target/classes/" + pkg);
            for (String name : dir.list()) {
                // Inner classes, whose file names contain $, are skipped; 6 is the length of
                // ".class", so "Foo.class" gives the class name Foo.
                if (!name.endsWith(".class") || name.contains("$")) continue;
                Class<?> c = Class.forName(pkg + "." + name.substring(0, name.length() - 6));
                if (!Structure.class.isAssignableFrom(c) || Modifier.isAbstract(c.getModifiers())) continue;
                try {
                    // A layout error surfaces as a RuntimeException and is rethrown with the class
                    // name, so the failing structure can be identified.
                    assertTrue(c.getName(), ((Structure) c.getConstructor().newInstance()).size() > 0);
                } catch (RuntimeException e) {
                    throw new AssertionError(c.getName(), e);
                }
                checked++;
            }
        }
        // Checks that the listing really reached the compiled classes, so an empty or wrong
        // directory cannot pass.
        assertTrue(checked > 100);
    }
}
