package com.fenreria.sdk;

/**
 * The asset kinds under the name the rewarded-video objects use.
 */
public interface AdAssets extends AdAssetTypes {
}
