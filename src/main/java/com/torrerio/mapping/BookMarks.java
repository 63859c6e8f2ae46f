/*
 * Keeps a Java list of BookMark wrappers that mirrors a native bookmark collection reached through
 * a handle. add, insert, set and remove call the native side first and change items only when that
 * call succeeds, so the list order matches native indices. get(int) reads from items, while counts
 * and name lookups go to native calls. The constructor fills items through refreshItemList.
 * Bookmarks entering the list are flagged non-disposable; remove and set flag them disposable
 * again, while clear and cleanHandle clear their handles instead.
 */
package com.torrerio.mapping;

import com.torrerio.data.InternalHandle;
import com.torrerio.data.InternalResource;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The collection's native handle lives in the InternalHandle base; a handle of 0 means this object
 * has been disposed, and every public method ends up checking it, directly or through getCount or
 * indexOf.
 */
public class BookMarks extends InternalHandle {

    private Map map;
    ReentrantLock lock;
    /**
     * Wrappers held in native index order. Index-based reads use this list, so it must change in
     * step with every successful native edit.
     */
    private ArrayList<BookMark> items;

    /**
     * items must be created before refreshItemList runs, because the refresh first walks the
     * existing list.
     */
    BookMarks(long handle, Map map) {
        this.setHandle(handle);
        this.map = map;
        this.lock = new ReentrantLock();
        this.items = new ArrayList<BookMark>();
        this.refreshItemList();
    }

    /**
     * 返回书签的总数量。
     *
     * @return 书签的总数量
     */
    public int getCount() {
        if (this.getHandle() == 0) {
            String msg = InternalResource.loadString("getCount()",
                    "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(msg);
        }
        // The count comes from the native side, not items.size(); the bounds checks in insert,
        // get, set and remove all use it.
        return BookMarksNative.jni_GetCount(this.getHandle());
    }

    /**
     * 添加一个新的书签。
     *
     * @param bookMark 要添加的新书签
     * @return 新添加的书签的索引，添加失败返回-1
     */
    public int add(BookMark bookMark) {
        if (this.getHandle() == 0) {
            String msg = InternalResource.loadString("add()",
                    "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(msg);
        }

        if (bookMark == null) {
            String msg = InternalResource.loadString("bookMark", "Global_ArgumentNull",
                    "mapping_resources");
            throw new IllegalStateException(msg);
        }

        // A wrapper whose handle is already 0 is rejected before any native call.
        long bookMarkHandle = InternalHandle.getHandle(bookMark);
        if (bookMarkHandle == 0) {
            String msg = InternalResource.loadString("bookMark",
                    "Global_ArgumentObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalArgumentException(msg);
        }

        // The duplicate check uses the Java list's equals-based indexOf, so adding a wrapper
        // already held returns -1 without calling native code.
        if (this.indexOf(bookMark) > -1) {
            return -1;
        }

        // Native returns the new index or -1. items appends at its end, so it stays aligned only
        // when the native side also places the new bookmark last.
        int index = BookMarksNative.jni_Add(this.getHandle(), bookMarkHandle);

        if (index > -1) {
            // From here on the bookmark's lifetime is tied to the collection, until remove or set
            // flags it disposable again.
            HandleUtils.setIsDisposable(bookMark, false);
            items.add(bookMark);
        }
        return index;
    }

    /**
     * 向书签集合的指定位置处插入新的书签。
     *
     * @param index 要插入新书签的索引
     * @param bookMark  要插入的新书签
     * @return true 插入成功，false 插入失败
     */
    public boolean insert(int index, BookMark bookMark) {
        if (this.getHandle() == 0) {
            String msg = InternalResource.loadString("insert()",
                    "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(msg);
        }

        // The valid range is 0..count-1. With 3 bookmarks, index 3 throws, and any insert into an
        // empty collection throws.
        if (index < 0 || index >= this.getCount()) {
            String msg = InternalResource.loadString("index", "Global_IndexOutOfBounds",
                    "mapping_resources");
            throw new IndexOutOfBoundsException(msg);
        }

        if (bookMark == null) {
            String msg = InternalResource.loadString("bookMark", "Global_ArgumentNull",
                    "mapping_resources");
            throw new IllegalStateException(msg);
        }

        long bookMarkHandle = InternalHandle.getHandle(bookMark);
        if (bookMarkHandle == 0) {
            String msg = InternalResource.loadString("bookMark",
                    "Global_ArgumentObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalArgumentException(msg);
        }
        if (this.indexOf(bookMark) > -1) {
            return false;
        }

        boolean result = BookMarksNative.jni_Insert(this.getHandle(), index, bookMarkHandle);
        if (result) {
            HandleUtils.setIsDisposable(bookMark, false);
            // The wrapper is inserted at the same index as on the native side, which shifts later
            // wrappers up by one so the lists stay aligned.
            items.add(index, bookMark);
        }
        return result;
    }

    /**
     * 根据索引返回对应的书签。
     *
     * @param index 书签的序号
     * @return 对应的书签对象
     */
    public BookMark get(int index) {
        if (this.getHandle() == 0) {
            String msg = InternalResource.loadString("get()",
                    "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(msg);
        }

        if (index < 0 || index >= this.getCount()) {
            String msg = InternalResource.loadString("index", "Global_IndexOutOfBounds",
                    "mapping_resources");
            throw new IndexOutOfBoundsException(msg);
        }

        // The range was checked against the native count, but the value is read from items, which
        // relies on both having the same length.
        return items.get(index);
    }

    /**
     * 根据书签名称返回对应的书签。
     *
     * @param name 书签的名称
     * @return 对应的书签对象
     */
    public BookMark get(String name) {
        // A null or empty name throws before any lookup.
        if (name == null || name.equals("")) {
            String msg = InternalResource.loadString("bookMark", "Global_ArgumentNull",
                    "mapping_resources");
            throw new IllegalStateException(msg);
        }
        // The name lookup is native, and the result is used as an index into items; a name no
        // bookmark has gives -1 and so null.
        int index = this.indexOf(name);
        if (index < 0) {
            return null;
        }

        return items.get(index);
    }

    /**
     * 使用新的书签替换指定位置的书签。
     *
     * @param index 指定替换书签的位置
     * @param newBookMark   新的书签
     * @return true 设置成功，false 设置失败
     */
    public boolean set(int index, BookMark newBookMark) {
        if (index < 0 || index >= this.getCount()) {
            String msg = InternalResource.loadString("index", "Global_IndexOutOfBounds",
                    "mapping_resources");
            throw new IndexOutOfBoundsException(msg);
        }

        if (newBookMark == null) {
            String msg = InternalResource.loadString("bookMark", "Global_ArgumentNull",
                    "mapping_resources");
            throw new IllegalStateException(msg);
        }

        long bookMarkHandle = InternalHandle.getHandle(newBookMark);
        boolean result = BookMarksNative.jni_Set(this.getHandle(), index,
                bookMarkHandle);
        if (result) {
            // The outgoing bookmark is fetched through get(index) before items.set replaces it, so
            // it is the old wrapper that becomes disposable. The new one is then flagged
            // non-disposable.
            HandleUtils.setIsDisposable(this.get(index), true);

            items.set(index, newBookMark);
            HandleUtils.setIsDisposable(newBookMark, false);

        }
        return result;
    }

    /**
     * 返回指定书签的索引。
     *
     * @param bookMark 指定的书签
     * @return 指定书签的索引
     */
    public int indexOf(BookMark bookMark) {
        if (this.getHandle() == 0) {
            String msg = InternalResource.loadString("indexOf()",
                    "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(msg);
        }

        if (bookMark == null) {
            String msg = InternalResource.loadString("bookMark", "Global_ArgumentNull",
                    "mapping_resources");
            throw new IllegalStateException(msg);
        }
        long bookMarkHandle = InternalHandle.getHandle(bookMark);
        if (bookMarkHandle == 0) {
            String msg = InternalResource.loadString("bookMark",
                    "Global_ArgumentObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalArgumentException(msg);
        }

        // This lookup runs in the Java list only, by equals, and gives -1 when the bookmark is
        // absent.
        return items.indexOf(bookMark);
    }

    /**
     * 返回指定书签的索引。
     *
     * @param bookMarkName 指定书签的书签名称
     * @return 指定书签的索引
     */
    public int indexOf(String bookMarkName) {
        if (this.getHandle() == 0) {
            String msg = InternalResource.loadString("indexOf()",
                    "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(msg);
        }

        if (bookMarkName == null) {
            String msg = InternalResource.loadString("bookMark", "Global_ArgumentNull",
                    "mapping_resources");
            throw new IllegalStateException(msg);
        }

        // The native name lookup returns a position in native order, which items mirrors, or -1.
        return BookMarksNative.jni_IndexOf(this.getHandle(), bookMarkName);
    }

    /**
     * 移除指定位置的书签。
     *
     * @param index 要移出的书签的位置索引
     * @return true 移除成功，false 移除失败
     */
    public boolean remove(int index) {
        if (this.getHandle() == 0) {
            String msg = InternalResource.loadString("remove()",
                    "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(msg);
        }

        if (index < 0 || index >= this.getCount()) {
            String msg = InternalResource.loadString("index", "Global_IndexOutOfBounds",
                    "mapping_resources");
            throw new IndexOutOfBoundsException(msg);
        } else if (BookMarksNative.jni_Remove(this.getHandle(), index)) {
            HandleUtils.setIsDisposable(items.get(index), true);

            items.remove(index);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 移除指定名称的书签。
     *
     * @param name 要移出的书签的名称
     * @return true 移除成功，false 移除失败
     */
    public boolean remove(String name) {
        if (this.getHandle() == 0) {
            String msg = InternalResource.loadString("remove()",
                    "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(msg);
        }

        if (name == null) {
            String msg = InternalResource.loadString("bookMark", "Global_ArgumentNull",
                    "mapping_resources");
            throw new IllegalStateException(msg);
        }

        // The index is resolved before the native removal, because afterwards the name no longer
        // maps to a position.
        int index = this.indexOf(name);
        if (BookMarksNative.jni_Remove(this.getHandle(), name)) {
            HandleUtils.setIsDisposable(items.get(index), true);

            items.remove(index);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 清空集合中的所有书签对象信息。
     */
    public void clear() {

        if (this.getHandle() == 0) {
            String msg = InternalResource.loadString("clear()",
                    "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(msg);
        }
        // Every native bookmark is removed first, then each wrapper's handle is cleared before the
        // list is emptied.
        BookMarksNative.jni_RemoveAll(this.getHandle());

        if (items != null) {
            for (BookMark c : items) {
                if (c != null) {
                    c.clearHandle();
                }
            }
        }
        items.clear();
    }

    /**
     * 判断名字是否可用。
     *
     * @param name 要判断的名字
     * @return true 可用，false 不可用
     */
    public boolean isAvailableName(String name) {
        if (this.getHandle() == 0) {
            String msg = InternalResource.loadString("isNameExisted(String name)",
                    "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(msg);
        }

        if (name == null) {
            String msg = InternalResource.loadString("isNameExisted", "Global_ArgumentNull",
                    "mapping_resources");
            throw new IllegalStateException(msg);
        }

        // The availability check is delegated entirely to native code.
        return BookMarksNative.jni_IsAvailableName(getHandle(), name);
    }

    /**
     * 返回一个可用的名称。
     *
     * @param name
     *            名称
     * @return 当前可用的名称
     */
    public String getAvailableName(String name) {
        if (this.getHandle() == 0) {
            String msg = InternalResource.loadString("isNameExisted(String name)",
                    "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(msg);
        }

        if (name == null) {
            String msg = InternalResource.loadString("isNameExisted", "Global_ArgumentNull",
                    "mapping_resources");
            throw new IllegalStateException(msg);
        }

        // The native side derives the returned name from the given one.
        return BookMarksNative.jni_GetAvailableName(getHandle(), name);
    }

    /**
     * Clears the handles of the old wrappers, then wraps each native handle from index 0 to
     * count-1 in a new BookMark, so afterwards items.get(i) corresponds to native position i.
     */
    protected void refreshItemList() {
        for (BookMark c : items) {
            c.clearHandle();
        }
        items.clear();
        int count = this.getCount();
        for (int i = 0; i < count; i++) {
            long bookMarkHandle = BookMarksNative.jni_Get(this.getHandle(), i);
            BookMark bookMark = new BookMark(bookMarkHandle);
            items.add(bookMark);
        }
    }

    /**
     * Clears every wrapper's handle, empties items and sets this handle to 0. After this, every
     * handle check throws IllegalStateException.
     */
    protected void cleanHandle() {
        if (items != null) {
            for (BookMark c : items) {
                if (c != null) {
                    c.clearHandle();
                }
            }
        }
        items.clear();
        this.setHandle(0);
    }

    /**
     * Passes straight through to the package-private constructor, which also loads the current
     * items.
     */
    protected static BookMarks createInstance(long handle, Map map) {
        return new BookMarks(handle, map);
    }
}
