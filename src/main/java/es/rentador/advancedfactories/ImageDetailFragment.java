/*
 * Shows a single image whose url is given to newInstance, loaded through ImageLoader into the
 * layout's ImageView. newInstance stores the url both in a field and in the arguments Bundle. When
 * the view is created, the url comes from the field, or from the arguments when the field is
 * empty, and ImageLoader then displays it.
 */
package es.rentador.advancedfactories;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import es.rentador.advancedfactories.imageloader.ImageLoader;

public class ImageDetailFragment extends Fragment {
    private String url;
    private ImageView mImageView;
    private ImageLoader imageLoader;

    private int mImageNum;
    /**
     * The url is also kept in the arguments Bundle, so a fragment the system recreates gets it
     * back before DisplayImage runs.
     */
    static ImageDetailFragment newInstance(String imageUrl) {
        ImageDetailFragment f = new ImageDetailFragment();
        f.url=imageUrl;
        Bundle args = new Bundle();
        args.putString("url", imageUrl);
        f.setArguments(args);
        return f;
    }

    private static final String IMAGE_DATA_EXTRA = "resId";

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_image_detail,
                container, false);
        mImageView = (ImageView) v.findViewById(R.id.imageView);
        imageLoader =new ImageLoader(getActivity());
        // The field is null when the system has rebuilt the fragment without newInstance, so the
        // url is read back from the arguments.
        if (url == null) url = getArguments().getString("url");
        // DisplayImage receives the view itself and is given no callback, so the fragment does
        // nothing more once loading starts.
        imageLoader.DisplayImage(url, mImageView);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
