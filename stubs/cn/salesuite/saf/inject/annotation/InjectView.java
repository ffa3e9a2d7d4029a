// Stand-in for SAF 1.1.x cn.salesuite.saf.inject.annotation.InjectView (the SAF Android framework is served by no registry).
package cn.salesuite.saf.inject.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field that {@link cn.salesuite.saf.inject.Injector} sets to the view with this id.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectView {

	int id();
}
