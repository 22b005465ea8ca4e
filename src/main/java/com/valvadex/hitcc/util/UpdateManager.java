package com.valvadex.hitcc.util;

/**
 * App update helper. MoreFragment only declares a field of this type; the update check itself
 * is done by MainActivity (GetLatestVersion) and more.UpdateDIalogFragment.
 */
public class UpdateManager {
}
