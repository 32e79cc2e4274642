// Stand-in for KJFrame's I_BroadcastReg: only what this app calls.
package org.kymjs.kjframe.ui;

public interface I_BroadcastReg {
	void registerBroadcast();

	void unRegisterBroadcast();
}
