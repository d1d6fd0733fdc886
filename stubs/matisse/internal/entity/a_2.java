// Stand-in for Matisse (zhihu), under the names the code uses: no registry serves it here.
package matisse.internal.entity;

/**
 * Where a photo taken from the picker goes (the library's CaptureStrategy): the public Pictures
 * folder or the app's own, shared through the FileProvider of the given authority.
 */
public final class a_2 {
    public final boolean isPublic;
    public final String authority;

    public a_2(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
