// Stand-in for the speech cloud SDK's init listener: told the outcome of creating an engine (0 means ready).
package com.iflytek.cloud;

public interface InitListener {
	void onInit(int code);
}
