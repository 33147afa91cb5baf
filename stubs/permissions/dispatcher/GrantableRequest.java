// Stand-in for PermissionsDispatcher's permissions.dispatcher.GrantableRequest (the library is not served).
package permissions.dispatcher;

/**
 * A permission request that carries the call to make once the permission is granted.
 */
public interface GrantableRequest extends PermissionRequest {
    void grant();
}
