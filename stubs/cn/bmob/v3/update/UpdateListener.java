// Stand-in for the update server SDK's listener: told the newer version's name, or null when none is out.
package cn.bmob.v3.update;

public interface UpdateListener {
	void onUpdateReturned(String newVersion);
}
