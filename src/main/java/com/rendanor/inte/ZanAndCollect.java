/*
 * Callback for receiving a collect count and a zambia count as ints.
 */
package com.rendanor.inte;

public interface ZanAndCollect {
    void setCollectNum(int collectNum);
    void setZambia(int zambiaNum);
}
