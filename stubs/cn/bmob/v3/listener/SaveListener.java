// Stand-in for the cloud data store SDK's save listener: told whether a record was stored.
package cn.bmob.v3.listener;

public abstract class SaveListener {
	public abstract void onSuccess();

	public abstract void onFailure(int code, String msg);
}
