// Stand-in for SAF 1.1.x cn.salesuite.saf.inject.Injector (the SAF Android framework is served by no registry).
package cn.salesuite.saf.inject;

import android.app.Dialog;

import java.lang.reflect.Field;

import cn.salesuite.saf.inject.annotation.InjectView;

public class Injector {

	/**
	 * Sets every @InjectView field of the dialog's class (and of its superclasses below Dialog) to
	 * dialog.findViewById(id). Call it after setContentView.
	 */
	public static void injectInto(Dialog dialog) {
		for (Class<?> type = dialog.getClass(); type != Dialog.class; type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				InjectView injectView = field.getAnnotation(InjectView.class);
				if (injectView != null) {
					field.setAccessible(true);
					try {
						field.set(dialog, dialog.findViewById(injectView.id()));
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}
}
