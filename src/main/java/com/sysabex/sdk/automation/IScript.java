/*
 * Steps through a sequence; hasNextStep must be checked before each doStep call.
 */
package com.sysabex.sdk.automation;

public interface IScript {
	boolean hasNextStep();
	
	void doStep();
}
