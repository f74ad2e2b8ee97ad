/*
 * Describes an app by package name and three resource ids.
 */
package app.evvalia;

public interface SoundAppInfo {

    String getPackageName();

    int getListBgRes();

    int getIconRes();

    int getAppName();

}
