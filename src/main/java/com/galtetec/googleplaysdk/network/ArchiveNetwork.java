/*
 * Sends purchase log entries to the back end without waiting for them. The request from
 * NetworkInit.getService().order runs on the RxJava io scheduler, and its outcome is only written
 * to the log.
 */
package com.galtetec.googleplaysdk.network;

import com.galtetec.interactivesdk.utils.Utils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ArchiveNetwork {
    /**
     * 订单日志提交到后端 pub?topic=purchase
     */
    public static void order(String purchaseJson, String type, String state, String purchaseToken) {
        // The caller gets no result: success and failure show only as log lines. The Disposable is
        // not kept, so the request cannot be cancelled.
        NetworkInit.getService().order(purchaseJson, type, state, purchaseToken)
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String result) {
                        Utils.log("订单提交结果：" + result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Utils.log("订单提交失败：" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
