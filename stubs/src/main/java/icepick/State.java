/*
 * Stand-in for Icepick's @State (frankiesardo:icepick is not served by the registry): marks a
 * non-private field whose value the stand-in Icepick saves and restores.
 */
package icepick;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface State {
}
