package com.zero.xbzx.module.image.binder;

import com.zero.xbzx.App;
import com.zero.xbzx.common.mvp.databind.BasePresenter;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.utils.HashUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.common.presenter.TeacherImageActivity;
import com.zero.xbzx.module.image.api.ImageApi;
import com.zero.xbzx.module.image.view.ImageViewDelegate;
import com.zero.xbzx.ui.chatview.takevideo.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/** The picture viewer's downloads: saving a picture, and fetching one to draw on. */
public class DrawImageBinder extends BasePresenter<ImageViewDelegate, ImageApi.ImageDownloadApi> {
    @Override
    protected ImageApi.ImageDownloadApi createApi() {
        return RetrofitHelper.create(ImageApi.ImageDownloadApi.class);
    }

    /** Saves the picture at the URL to the pictures folder (named by the URL's hash). */
    public void downloadImage(String url) {
        File target = new File(FileUtils.getDownloadImagePath(App.getInstance().getContext()), HashUtils.md5(url) + ".jpg");
        rx(api.downloadImage(url).map(body -> save(body, target)), file -> ToastUtils.showText("已保存至" + file.getAbsolutePath()),
                (message, code) -> ToastUtils.showText("图片保存失败"));
    }

    /** Downloads the picture to imgPath.png, then opens the editor on it (its result saved under drawImagePath). */
    public void downloadAndEdit(String url, String imgPath, String drawImagePath) {
        File target = new File(imgPath + ".png");
        rx(api.download(url).map(body -> save(body, target)), file -> {
            if (view != null && view.getActivity() instanceof TeacherImageActivity) {
                ((TeacherImageActivity) view.getActivity()).startImageEditor(imgPath, drawImagePath, ".png");
            }
        }, (message, code) -> ToastUtils.showText("图片下载失败"));
    }

    private static File save(ResponseBody body, File target) throws java.io.IOException {
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (java.io.IOException e) {
            target.delete();
            throw e;
        }
        return target;
    }
}
