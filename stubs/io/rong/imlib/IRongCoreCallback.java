// Stand-in for RongCloud IMLib's IRongCoreCallback (an IM SDK that cannot be had; see ChatRoomHub).
package io.rong.imlib;

public interface IRongCoreCallback {
    abstract class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(IRongCoreEnum.CoreErrorCode coreErrorCode);
    }

    abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(IRongCoreEnum.CoreErrorCode e);
    }
}
