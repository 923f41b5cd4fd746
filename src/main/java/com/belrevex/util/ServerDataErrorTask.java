/*
 * Shows the server-data error dialog when the community download status is not "2".
 */
package com.belrevex.util;

import com.belrevex.sango.sango;

class ServerDataErrorTask implements Runnable {
    @Override
    public void run() {
        ShowDialogTool.showDialog(sango.sangoinstance, "", "服务器数据异常");
    }
}
