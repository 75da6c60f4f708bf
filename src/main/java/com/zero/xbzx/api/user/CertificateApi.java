package com.zero.xbzx.api.user;

import com.zero.xbzx.api.user.model.CertificatingParams;
import com.zero.xbzx.common.okhttp.result.ResultResponse;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/** A teacher's identity certification. */
public interface CertificateApi {
    /** The state of the logged-in user's career-teacher certification, or null if never applied. */
    @GET("xueba/certification/careerTeacher")
    Observable<ResultResponse<CertificatingParams>> checkCareerTeacherCertification();

    /** The state of the logged-in user's college-student certification, or null if never applied. */
    @GET("xueba/certification/collegeStudent")
    Observable<ResultResponse<CertificatingParams>> checkCollegeStudentCertification();

    /** Uploads certification pictures ("file" parts); the result is their URLs, in order. */
    @Multipart
    @POST("xueba/certification/picture")
    Observable<ResultResponse<List<String>>> uploadPicture(@Part List<MultipartBody.Part> parts);

    /** Applies as a college student: real name, ID number, ID picture and qualifications. */
    @POST("xueba/certification/collegeStudent")
    Observable<ResultResponse<CertificatingParams>> submitCollegeStudentCertification(@Body CertificatingParams params);

    /** Applies as a career teacher: real name, ID number, ID picture and the qualification. */
    @POST("xueba/certification/careerTeacher")
    Observable<ResultResponse<CertificatingParams>> submitCareerTeacherCertification(@Body CertificatingParams params);
}
