/*
 * Pairs a presenter, which owns the ruler session lifecycle and the ruler edits, with a view that
 * shows toast and snackbar messages.
 */
package com.torrerio.ar.arcartograph;

import android.content.Context;

/**
 * 尺子功能中 Presenter和View的约定
 */
class ArRulerContract {

    //尺子的计算以及逻辑处理
    interface Presenter<BaseViewImpl> extends BasePresenterImpl {
        //初始化环境
        boolean initSession(Context context);

        //恢复环境
        void resumeSession();

        //暂停环境
        void pauseSession();

        //关闭环境
        void closeSession();

        //添加尺子
        void addRuler();

        //删除所有
        void deleteAllRuler();

        //设置撤销方向
        void redo(boolean isNext);

        /**
         * Takes no argument, so which ruler it removes is left to the implementation.
         */
        void deleteRuler();
    }

    /**
     * Text-only feedback channel the presenter uses to reach the screen.
     */
    interface View extends BaseViewImpl {
        void showToast(String text);

        void showSnackBar(String text);
    }
}
