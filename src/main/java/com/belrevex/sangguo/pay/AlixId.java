package com.belrevex.sangguo.pay;

public final class AlixId {
    public static final int BASE_ID = 0;
    public static final int RQF_PAY = BASE_ID + 1;
    public static final int RQF_INSTALL_CHECK = RQF_PAY + 1;
}
