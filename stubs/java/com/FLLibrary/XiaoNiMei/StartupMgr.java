// Stand-in for the FLLibrary SDK's startup manager (not served): nothing of it is called.
package com.FLLibrary.XiaoNiMei;

public class StartupMgr {
}
