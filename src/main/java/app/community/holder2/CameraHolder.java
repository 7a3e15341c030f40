/*
 * Holds the camera tile's layout, looked up once when the holder is created, so the adapter can
 * attach click handling to it.
 */
package app.community.holder2;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.u17.comic.phone.R;

public class CameraHolder extends RecyclerView.ViewHolder {

    public RelativeLayout cameraLayout;

    public CameraHolder(@NonNull View itemView) {
        super(itemView);
        cameraLayout = itemView.findViewById(R.id.rl_camera);
    }
}
