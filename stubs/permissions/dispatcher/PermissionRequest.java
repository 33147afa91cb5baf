// Stand-in for PermissionsDispatcher's permissions.dispatcher.PermissionRequest (the library is not served).
package permissions.dispatcher;

/**
 * A permission request waiting on the user: proceed asks again, cancel gives up.
 */
public interface PermissionRequest {
    void proceed();

    void cancel();
}
