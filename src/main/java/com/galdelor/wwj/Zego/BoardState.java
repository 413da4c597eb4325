/*
 * Board states, each carrying an integer code from 0 for Ended up to 6.
 */
package com.galdelor.wwj.Zego;

/**
 * 对局状态枚举
 */
public enum BoardState{
    Ended(0),
    Applying(1),
    WaitingSequence(2),
    WaitingBoard(3),
    ConfirmBoard(4),
    Boarding(5),
    WaitingGameResult(6);

    int mCode;
    private BoardState(int code){
        this.mCode = code;
    }
}
