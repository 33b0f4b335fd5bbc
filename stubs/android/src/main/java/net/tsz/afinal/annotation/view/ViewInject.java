// Replacement for afinal (net.tsz.afinal): marks an Activity field that FinalActivity binds to the
// view with the given id after setContentView, and names the Activity methods wired as its click
// (one View argument) and item click (AdapterView, View, int, long) handlers.
package net.tsz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
	int id();

	String click() default "";

	String itemClick() default "";
}
