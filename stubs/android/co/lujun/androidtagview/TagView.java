// Stand-in for AndroidTagView (co.lujun.androidtagview): only the click-listener interface that
// TagContainerLayout reports its tags' taps through.
package co.lujun.androidtagview;

public final class TagView {

    private TagView() {
    }

    public interface OnTagClickListener {

        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        void onSelectedTagDrag(int position, String text);

        void onTagCrossClick(int position);
    }
}
