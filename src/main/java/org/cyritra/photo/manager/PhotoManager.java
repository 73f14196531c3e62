/*
 * Process-wide singleton shared by the picker's screens. The grid and the preview read the same
 * photos list. Order numbers live on the PhotoBean objects themselves, so both lists must hold the
 * same instances. setSelectedList should run before setPhotos, because setPhotos swaps equal beans
 * for the already-selected ones. cancelSelection is the one change that is announced to observers,
 * and release drops all observers.
 */
package org.cyritra.photo.manager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Observable;

import org.cyritra.photo.bean.PhotoBean;

/**
 * Holds the picker's state: the photos on show (the list the grid and the preview page through) and
 * the one selected list, in selection order. Observers hear of changes made outside the screen
 * that shows them.
 */
public class PhotoManager extends Observable {

    private static final PhotoManager instance = new PhotoManager();

    private final ArrayList<PhotoBean> photos = new ArrayList<>();
    private final ArrayList<PhotoBean> selected = new ArrayList<>();

    public static PhotoManager getInstance() {
        return instance;
    }

    public List<PhotoBean> getPhotos() {
        return photos;
    }

    /**
     * Refills the list the adapters hold. A photo already selected is kept as the selected instance,
     * so its order number shows on the grid and in the preview.
     */
    public void setPhotos(Collection<? extends PhotoBean> list) {
        // Passing in the held list itself would clear it before it is read, so that call changes
        // nothing.
        if (list == photos) return;
        photos.clear();
        if (list == null) return;
        for (PhotoBean photo : list) {
            // indexOf compares with PhotoBean.equals. A fresh bean equal to a selected one is
            // replaced by the selected instance, e.g. with selected [B] and list [A, B2], where B2
            // equals B, photos becomes [A, B].
            int i = selected.indexOf(photo);
            photos.add(i >= 0 ? selected.get(i) : photo);
        }
    }

    public List<PhotoBean> getSelectedList() {
        return selected;
    }

    /**
     * Seeds the selection with the caller's list (null for none), numbered in its order.
     */
    public void setSelectedList(List<PhotoBean> list) {
        clearSelectedList();
        if (list == null) return;
        selected.addAll(list);
        // Numbers start at 1, while cancelSelection resets them to 0.
        for (int i = 0; i < selected.size(); i++) {
            selected.get(i).selectedIndex = i + 1;
        }
    }

    public void clearSelectedList() {
        selected.clear();
    }

    /**
     * Discards the selection not yet confirmed and tells the observers, so the grid redraws.
     */
    public void cancelSelection() {
        for (PhotoBean photo : selected) {
            photo.selectedIndex = 0;
        }
        clearSelectedList();
        // Observable sends nothing unless setChanged is called first.
        setChanged();
        notifyObservers();
    }

    public void clearPreview() {
        photos.clear();
    }

    public void release() {
        photos.clear();
        // Observers are dropped so a closed screen is not called later. The selected list is left
        // as it is.
        deleteObservers();
    }
}
