package org.devio.takephoto.permission;

import org.devio.takephoto.model.InvokeParam;

/**
 * Stands in for TakePhoto's InvokeListener: asked by TakePhotoInvocationHandler before each call
 * on the TakePhoto proxy whether the call may go ahead; WAIT holds it back until the permission
 * result arrives.
 */
public interface InvokeListener {

    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
