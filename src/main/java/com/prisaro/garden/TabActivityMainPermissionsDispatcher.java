/*
 * Checks and requests the POST_NOTIFICATIONS permission for TabActivityMain and turns the outcome
 * into calls on its allowed and denied methods. The check method calls the allowed method at once
 * when the permission is held, otherwise requests it with code 0; the activity must forward
 * onRequestPermissionsResult here so that code can be matched.
 */
package com.prisaro.garden;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

// Generated code. Do not modify!
final class TabActivityMainPermissionsDispatcher {
  /**
   * The only request code onRequestPermissionsResult acts on; other codes fall through to default.
   */
  private static final int REQUEST_ONNOTIFICATIONSPERMISSIONALLOWED = 0;

  private static final String[] PERMISSION_ONNOTIFICATIONSPERMISSIONALLOWED = {"android.permission.POST_NOTIFICATIONS"};

  private TabActivityMainPermissionsDispatcher() {
  }

  static void onNotificationsPermissionAllowedWithPermissionCheck(TabActivityMain target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ONNOTIFICATIONSPERMISSIONALLOWED)) {
      target.onNotificationsPermissionAllowed();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_ONNOTIFICATIONSPERMISSIONALLOWED, REQUEST_ONNOTIFICATIONSPERMISSIONALLOWED);
    }
  }

  static void onRequestPermissionsResult(TabActivityMain target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_ONNOTIFICATIONSPERMISSIONALLOWED:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.onNotificationsPermissionAllowed();
      } else {
        // Both branches call the denied method, so a permanent refusal and a plain one are handled
        // alike.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONNOTIFICATIONSPERMISSIONALLOWED)) {
          target.onNotificationsPermissionDenied();
        } else {
          target.onNotificationsPermissionDenied();
        }
      }
      break;
      default:
      break;
    }
  }
}
