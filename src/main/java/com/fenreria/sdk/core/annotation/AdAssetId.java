package com.fenreria.sdk.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The asset slot that fills the marked field of an ad object (AdSettings.parse).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AdAssetId {
    /**
     * Runtime retention, so AdSettings.parse can read the id by reflection.
     */
    int id();
}
