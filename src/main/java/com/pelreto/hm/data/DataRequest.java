/*
 * Holds the app's media selection state: six LiveData lists of items found on the device and six
 * parallel lists of items the user picked, one pair each for images, apps, contacts, music,
 * documents and videos. The getLocal methods hand each found-list to its Async query class, the
 * generic helpers change a selected list by posting a new one, and resetAllSelected flattens the
 * six selected lists into one shared list. requestPayParam separately fetches an order string when
 * the global setting asks for it.
 */
package com.pelreto.hm.data;

import androidx.lifecycle.MutableLiveData;

import com.tc.library.AppManager;
import com.tc.library.GlobalSetting;
import com.tc.library.api.ApiHelper;
import com.tc.library.api.OrderResponse;
import com.tc.library.utils.DebugLogUtil;
import com.tc.library.utils.StringUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class DataRequest {
    /**
     * Found-items lists, one per media kind; each is handed to its Async query class and returned
     * by the matching getLocal method.
     */
    private MutableLiveData<ArrayList<ImageData>> localImages = new MutableLiveData<>();
    private MutableLiveData<ArrayList<ApkData>> localApps = new MutableLiveData<>();
    private MutableLiveData<ArrayList<ContactData>> localBooks = new MutableLiveData<>();
    private MutableLiveData<ArrayList<MusicData>> localMusics = new MutableLiveData<>();
    private MutableLiveData<ArrayList<DocumnetData>> localOtherFiles = new MutableLiveData<>();
    private MutableLiveData<ArrayList<VideoData>> localVideos = new MutableLiveData<>();


    /**
     * Selected-items lists; whenever the helpers below change one, they finish by posting a new
     * ArrayList.
     */
    private MutableLiveData<ArrayList<ImageData>> selectedImages = new MutableLiveData<>();
    private MutableLiveData<ArrayList<ApkData>> selectedApps = new MutableLiveData<>();
    private MutableLiveData<ArrayList<ContactData>> selectedBooks = new MutableLiveData<>();
    private MutableLiveData<ArrayList<MusicData>> selectedMusics = new MutableLiveData<>();
    private MutableLiveData<ArrayList<DocumnetData>> selectedOtherFiles = new MutableLiveData<>();
    private MutableLiveData<ArrayList<VideoData>> selectedVideos = new MutableLiveData<>();

    /**
     * Checked by requestPayParam to skip a request while one is marked running; each callback sets
     * it back to false.
     */
    public AtomicBoolean requestServerRunning = new AtomicBoolean(false);
    /**
     * Flat list rebuilt by resetAllSelected and emptied by clearSelectedAll; getAllSelected
     * returns this same instance, so every caller shares and can edit it.
     */
    private ArrayList<LocalDataBase> allSelected = new ArrayList<>();

    /**
     * Restarts all six device queries; each getLocal call runs its query again even if its list
     * already has a value.
     */
    public void runGetLocalData() {
        getLocalImages();
        getLocalApps();
        getLocalFiles();
        getLocalMusics();
        getLocalVideos();
        getLocalContacts();
    }

    /**
     * Returns without calling the callback for a VIP, and reports success at once when no refresh
     * is needed. Otherwise it requests an order on the io scheduler and, on the main thread,
     * stores orderStr through AppManager before calling back.
     */
    public void requestPayParam(final PayParamCallback callback) {
        GlobalSetting globalSetting = AppManager.getInstance().getGlobalSetting();
        if (globalSetting.isVip()) {
            return;
        }
        if (requestServerRunning.get()) {
            return;
        }
        if (!globalSetting.needRefreshPayParam()) {
            if (callback != null) {
                callback.callSuccess();
            }
            requestServerRunning.set(false);
            return;
        }
        ApiHelper.getApiPayInfo().zfbOrder("VIP", "9.99")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OrderResponse>() {
                    @Override
                    public void accept(OrderResponse orderResponse) throws Exception {
                        AppManager.getInstance().setPayInfo(orderResponse.orderStr);
                        if (callback != null) {
                            callback.callSuccess();
                        }
                        requestServerRunning.set(false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        DebugLogUtil.e(throwable);
                        if (callback != null) {
                            callback.callFailed();
                        }
                        requestServerRunning.set(false);
                    }
                });
    }

    public interface PayParamCallback {
        void callSuccess();

        void callFailed();
    }

    /**
     * Each getLocal method passes its LiveData to the query class and returns that same instance,
     * so repeated calls rerun the query on one shared LiveData.
     */
    public MutableLiveData<ArrayList<ContactData>> getLocalContacts() {
        AsyncContacts.query(localBooks);
        return localBooks;
    }

    public MutableLiveData<ArrayList<ContactData>> getSelectedContacts() {
        return selectedBooks;
    }

    public MutableLiveData<ArrayList<ImageData>> getLocalImages() {
        AsyncImage.query(localImages);
        return localImages;
    }

    public MutableLiveData<ArrayList<ImageData>> getSelectedImages() {
        return selectedImages;
    }

    public MutableLiveData<ArrayList<VideoData>> getLocalVideos() {
        AsyncVideo.query(localVideos);
        return localVideos;
    }

    public MutableLiveData<ArrayList<VideoData>> getSelectedVideos() {
        return selectedVideos;
    }

    public MutableLiveData<ArrayList<MusicData>> getLocalMusics() {
        AsyncMusic.query(localMusics);
        return localMusics;
    }

    public MutableLiveData<ArrayList<MusicData>> getSelectedMusics() {
        return selectedMusics;
    }

    public MutableLiveData<ArrayList<ApkData>> getLocalApps() {
        AsyncApk.query(localApps);
        return localApps;
    }

    public MutableLiveData<ArrayList<ApkData>> getSelectedApps() {
        return selectedApps;
    }

    public MutableLiveData<ArrayList<DocumnetData>> getLocalFiles() {
        AsyncDocument.query(localOtherFiles);
        return localOtherFiles;
    }

    public MutableLiveData<ArrayList<DocumnetData>> getSelectedFiles() {
        return selectedOtherFiles;
    }

    /**
     * Compares only sizes: with 5 found and 5 selected it returns true even if the items differ.
     * Either list empty per StringUtil.isListEmpty gives false.
     */
    public <T extends AbstractList> boolean isSelectedAll(MutableLiveData<T> all, MutableLiveData<T> selected) {
        if (StringUtil.isListEmpty(all.getValue())) {
            return false;
        }
        if (StringUtil.isListEmpty(selected.getValue())) {
            return false;
        }
        return all.getValue().size() == selected.getValue().size();
    }

    /**
     * Posts a fresh empty list; nothing is posted when the selection is already empty.
     */
    public <M, T extends AbstractList<M>> void removeAll(MutableLiveData<T> selected) {
        if (StringUtil.isListEmpty(selected.getValue())) {
            return;
        }
        selected.postValue((T) new ArrayList<M>());
    }

    /**
     * Copies the found list into a new ArrayList, so later edits to the selection do not touch the
     * found list; an empty found list leaves the selection unchanged.
     */
    public <T extends AbstractList<M>, M> void addAll(MutableLiveData<T> all, MutableLiveData<T> selected) {
        if (StringUtil.isListEmpty(all.getValue())) {
            return;
        }
        selected.postValue((T) new ArrayList<>(all.getValue()));
    }

    /**
     * Toggles one item: a selected item is removed, otherwise it is added, and the result is
     * posted as a new ArrayList so observers get a new instance. Nothing happens while the found
     * list is empty.
     */
    public <T extends AbstractList<M>, M> void addOrRemove(M model, MutableLiveData<T> all, MutableLiveData<T> selected) {
        if (StringUtil.isListEmpty(all.getValue())) {
            return;
        }
        ArrayList<M> newSelected = new ArrayList<>();
        if (contain(model, all, selected)) {
            // The current selected list is edited in place before being copied, so anyone holding
            // that old list sees the change too.
            selected.getValue().remove(model);
            newSelected.addAll(selected.getValue());
        } else {
            //check is null
            if (StringUtil.isListEmpty(selected.getValue())) {
                // With a null or empty selection, a new list holding just this item is started.
                newSelected.add(model);
            } else {
                selected.getValue().add(model);
                newSelected.addAll(selected.getValue());
            }
        }

        // LiveData.postValue delivers on the main thread later, so getValue right after this call
        // can still return the old list.
        selected.postValue((T) newSelected);
    }

    /**
     * Matches with ArrayList.contains, that is equals; the item classes shown here do not override
     * equals, so only the same instance counts. Returns false when the selection is null or the
     * found list is empty.
     */
    public <T extends AbstractList<M>, M> boolean contain(M model, MutableLiveData<T> all, MutableLiveData<T> selected) {
        if (StringUtil.isListEmpty(all.getValue())) {
            return false;
        }
        ArrayList<M> value = (ArrayList<M>) selected.getValue();
        if (value == null) {
            return false;
        } else {
            return value.contains(model);
        }
    }

    /**
     * Sums the byte sizes of every selected image, video, song, app and document, plus a flat 1024
     * when any contact is selected, and returns convertByte(total), convertTime(total) and "true"
     * or "false" for total > 0. Example: images of 1000 and 2000 bytes plus one contact give 4024.
     */
    public String[] selectSize() {
        long count = 0;
        ArrayList<ImageData> images = selectedImages.getValue();
        if (images != null) {
            for (ImageData image : images) {
                count += image.size;
            }
        }

        ArrayList<VideoData> videos = selectedVideos.getValue();
        if (videos != null) {
            for (VideoData video : videos) {
                count += video.size;
            }
        }

        ArrayList<MusicData> musics = selectedMusics.getValue();
        if (musics != null) {
            for (MusicData music : musics) {
                count += music.size;
            }
        }
        ArrayList<ApkData> apps = selectedApps.getValue();
        if (apps != null) {
            for (ApkData apk : apps) {
                count += apk.getAppSize();
            }
        }
        ArrayList<DocumnetData> documents = selectedOtherFiles.getValue();
        if (documents != null) {
            for (DocumnetData document : documents) {
                count += document.size;
            }
        }

        ArrayList<ContactData> contacts = getSelectedContacts().getValue();
        if (contacts != null && contacts.size() > 0) {
            //联系人
            count += 1024;
        }
        return new String[]{StringUtil.convertByte(count), StringUtil.convertTime(count), count > 0 ? "true" : "false"};
    }

    public ArrayList<LocalDataBase> getAllSelected() {
        return allSelected;
    }

    public void clearSelectedAll() {
        allSelected.clear();
    }

    /**
     * Rebuilds the flat list in a fixed order: one contact, then images, music, documents, videos
     * and apps. Only the first contact is added because every ContactData resolves to the same
     * contact file.
     */
    public ArrayList<LocalDataBase> resetAllSelected() {
        clearSelectedAll();
        ArrayList<ContactData> contacts = getSelectedContacts().getValue();
        if (contacts != null && contacts.size() > 0) {
            //联系人，只要择其一即可
            allSelected.add(contacts.get(0));
        }

        ArrayList<ImageData> images = selectedImages.getValue();
        if (images != null) {
            for (ImageData image : images) {
                allSelected.add(image);
            }
        }

        ArrayList<MusicData> musics = selectedMusics.getValue();
        if (musics != null) {
            for (MusicData music : musics) {
                allSelected.add(music);
            }
        }
        ArrayList<DocumnetData> documents = selectedOtherFiles.getValue();
        if (documents != null) {
            for (DocumnetData document : documents) {
                allSelected.add(document);
            }
        }
        ArrayList<VideoData> videos = selectedVideos.getValue();
        if (videos != null) {
            for (VideoData video : videos) {
                allSelected.add(video);
            }
        }
        ArrayList<ApkData> apps = selectedApps.getValue();
        if (apps != null) {
            for (ApkData apk : apps) {
                allSelected.add(apk);
            }
        }
        return allSelected;
    }

    /**
     * Checks contacts first and stops at the first kind holding an item; false only when every
     * selected list is null or empty.
     */
    public boolean hasSelected() {
        ArrayList<ContactData> contacts = getSelectedContacts().getValue();
        if (contacts != null && contacts.size() > 0)
            return true;

        ArrayList<ImageData> images = selectedImages.getValue();
        if (images != null && images.size() > 0)
            return true;

        ArrayList<MusicData> musics = selectedMusics.getValue();
        if (musics != null && musics.size() > 0)
            return true;

        ArrayList<DocumnetData> documents = selectedOtherFiles.getValue();
        if (documents != null && documents.size() > 0)
            return true;

        ArrayList<VideoData> videos = selectedVideos.getValue();
        if (videos != null && videos.size() > 0)
            return true;

        ArrayList<ApkData> apps = selectedApps.getValue();
        return apps != null && apps.size() > 0;
    }
}
