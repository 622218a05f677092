/*
 * Customer-service screen that titles the navigation bar with the app name plus service hours and
 * loads a remote image with Glide, falling back to a bundled drawable on error. The nested
 * GlideObjectKey wraps any non-null object as a Glide cache signature, so a cached image is reused
 * while the wrapped value stays the same and is fetched again once it changes.
 */
package com.pelreto.hm;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Preconditions;
import com.prilevan.switcher.databinding.FragmentServiceBinding;
import com.welmero.ovh.R;
import com.tc.library.AppManager;
import com.tc.library.ui.BaseFragment;
import com.tc.library.utils.StringUtil;

import java.security.MessageDigest;

/**
 * 客服
 */
public class ServerFragment extends BaseFragment<FragmentServiceBinding, CommonViewModel> {

    @Override
    protected Class<CommonViewModel> vmClass() {
        return CommonViewModel.class;
    }

    @Override
    protected void onBindView(View rootView, ViewGroup container, Bundle savedInstanceState) {
        binding.layoutNavigationBar.navigationBar.setTitleText(AppManager.getInstance().getAppName() + "客服(9:00-22:00)");
        String today = StringUtil.yyyyMMdd();
        // 按天更换签名，每天刷新一次缓存的图片
        Glide.with(binding.img)
                .load("https://cdn.example/%E7%99%BD.png")
                .signature(new GlideObjectKey(today))
                .error(R.drawable.kefu2_night)
                .into(binding.img);
    }

    @Override
    protected int getCustomContentView() {
        return R.layout.fragment_service;
    }

    @Override
    protected String getFragmentTag() {
        return "ServerFragment";
    }

    public static final class GlideObjectKey implements Key {
        private final Object object;

        public GlideObjectKey(Object object) {
            // checkNotNull throws on null, so equals, hashCode and updateDiskCacheKey can use
            // object without guards.
            this.object = Preconditions.checkNotNull(object);
        }

        @Override
        public String toString() {
            return "GlideObjectKey{object=" + object + "}";
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof GlideObjectKey) {
                GlideObjectKey other = (GlideObjectKey) o;
                // Equality follows the wrapped object: two keys wrapping equal strings, for
                // example both "abc", are equal and hash alike, so they share one memory-cache
                // entry.
                return object.equals(other.object);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return object.hashCode();
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            // The disk-cache key comes from the toString bytes in Key.CHARSET, so wrapped values
            // with the same text map to the same disk entry.
            messageDigest.update(object.toString().getBytes(CHARSET));
        }
    }


}
