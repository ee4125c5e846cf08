/*
 * Named int constants: codes 1 through 5, plus PROMOTION at 0xFFFF.
 */
package com.alvivo.xcan.mobile.controller.app;

public interface CorporationType {
    int KOR_NW_ONS = 1;
    int KOR_SKT_AUTO = 2;
    int KOR_KT = 3;
    int GLOBAL = 4;
    int KOR_LGU = 5;

    int PROMOTION = 0xFFFF;
}
