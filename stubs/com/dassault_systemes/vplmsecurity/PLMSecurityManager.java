package com.dassault_systemes.vplmsecurity;

import matrix.db.Context;

// Stand-in for the server's security manager: no security here
public class PLMSecurityManager {
	public PLMSecurityManager(Context context) {
	}

	public void pushUserAgentContext() {
	}
}
