// Stand-in for Cordova's CoreAndroid plug-in (its phone-state receiver posts "telephone" messages).
package org.apache.cordova;

public class CoreAndroid extends CordovaPlugin {
}
