/*
 * Retrofit endpoints that each fetch one page of payment orders, either order details or star
 * orders, with the page sent as a query parameter and a wrapped list emitted through RxJava.
 */
package com.zero.xbzx.module.money.model

import com.zero.xbzx.api.chat.model.entities.PayOrder
import com.zero.xbzx.common.okhttp.result.ResultResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface BillRecordAPI {
    @GET("payserver/payorder")
    fun queryOrderDetail(
        @Query("page") page: Int
    ): Observable<ResultResponse<List<PayOrder>>>

    @GET("payserver/pay/stars")
    fun queryStarOrders(
        @Query("page") page: Int
    ): Observable<ResultResponse<List<PayOrder>>>
}
