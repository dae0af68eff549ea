package net.ixratix.jamesbond;

import android.content.res.Resources;
import android.graphics.drawable.DrawableInflater;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * AppCompat 23's tint wrapper makes Resources with the system class loader, which can't see the
 * sandbox's drawable classes under Robolectric: hand the inflater the sandbox's loader instead.
 */
@Implements(DrawableInflater.class)
public class ShadowDrawableInflater {
	@RealObject
	DrawableInflater realObject;

	@Implementation
	protected void __constructor__(Resources res, ClassLoader classLoader) {
		if (classLoader == null || classLoader == ClassLoader.getSystemClassLoader()) {
			classLoader = ShadowDrawableInflater.class.getClassLoader();
		}
		Shadow.invokeConstructor(DrawableInflater.class, realObject,
				ClassParameter.from(Resources.class, res), ClassParameter.from(ClassLoader.class, classLoader));
	}
}
