/*
 * Shows a dialog of permission rows, each a layout holding a checkbox, for camera, location,
 * record, user info and writing to the photo album. All rows start hidden. updatePermissions
 * reveals and sets the rows named in a map, while setPermissionChecked only changes a box.
 * Checkbox taps send the new checked state to a GameAuthoritySettingHandle, and a close button
 * dismisses the dialog.
 */
package com.nearme.instant.quickgame;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.nearme.instant.game.InstantGameHandle.GameAuthoritySettingHandle;
import com.nearme.instant.game.InstantGameHandle.Permission;

import java.util.Map;
import java.util.Set;

public class PermissionDialog extends Dialog implements View.OnClickListener {

    private RelativeLayout locationLayout;
    private CheckBox locationCheckBox;
    private RelativeLayout recordLayout;
    private CheckBox recordCheckBox;
    private RelativeLayout userInfoLayout;
    private CheckBox userInfoCheckBox;
    private RelativeLayout photosAlbumLayout;
    private CheckBox photosAlbumCheckBox;
    private RelativeLayout cameraLayout;
    private CheckBox cameraCheckBox;
    /**
     * May be null; then taps still toggle the boxes, but nothing is reported.
     */
    private GameAuthoritySettingHandle authoritySettingHandle;

    public PermissionDialog(Context context, GameAuthoritySettingHandle authoritySettingHandle) {
        // setContentView must run before the findViewById lookups below, or they would find no
        // views.
        super(context, AppResources.Style.permissionDialogTheme);
        setContentView(AppResources.Layout2.permissionDialog);
        this.authoritySettingHandle = authoritySettingHandle;

        locationLayout = (RelativeLayout) this.findViewById(AppResources.Id.locationLayout);
        recordLayout = (RelativeLayout) this.findViewById(AppResources.Id.recordLayout);
        userInfoLayout = (RelativeLayout) this.findViewById(AppResources.Id.userInfoLayout);
        photosAlbumLayout = (RelativeLayout) this.findViewById(AppResources.Id.photosAlbumLayout);
        cameraLayout = (RelativeLayout) this.findViewById(AppResources.Id.cameraLayout);
        // Every row starts hidden, so only permissions passed to updatePermissions appear.
        locationLayout.setVisibility(View.GONE);
        recordLayout.setVisibility(View.GONE);
        userInfoLayout.setVisibility(View.GONE);
        photosAlbumLayout.setVisibility(View.GONE);
        cameraLayout.setVisibility(View.GONE);

        locationCheckBox = (CheckBox) this.findViewById(AppResources.Id.locationCheckBox);
        recordCheckBox = (CheckBox) this.findViewById(AppResources.Id.recordCheckBox);
        userInfoCheckBox = (CheckBox) this.findViewById(AppResources.Id.userInfoCheckBox);
        photosAlbumCheckBox = (CheckBox) this.findViewById(AppResources.Id.photosAlbumCheckBox);
        cameraCheckBox = (CheckBox) this.findViewById(AppResources.Id.cameraCheckBox);
        locationCheckBox.setOnClickListener(this);
        recordCheckBox.setOnClickListener(this);
        userInfoCheckBox.setOnClickListener(this);
        photosAlbumCheckBox.setOnClickListener(this);
        cameraCheckBox.setOnClickListener(this);

        // Closing only dismisses; no permission change is sent from here.
        findViewById(AppResources.Id.closeButton).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PermissionDialog.this.dismiss();
                    }
                }
        );
    }

    /**
     * Each key shows its row and sets its box. Rows for keys absent from the map keep their
     * visibility, so a later call with fewer keys does not hide rows shown earlier. A null Boolean
     * value throws NullPointerException when unboxed for setPermissionItem.
     */
    public void updatePermissions(Map<Permission, Boolean> permissionMap) {
        Set<Permission> keySet = permissionMap.keySet();
        for (Permission permission : keySet) {
            Boolean granted = permissionMap.get(permission);
            // Any other enum value falls to default and leaves the dialog unchanged.
            switch (permission) {
            case CAMERA:
                this.setPermissionItem(granted, cameraLayout, cameraCheckBox);
                break;
            case LOCATION:
                this.setPermissionItem(granted, locationLayout, locationCheckBox);
                break;
            case RECORD:
                this.setPermissionItem(granted, recordLayout, recordCheckBox);
                break;
            case USER_INFO:
                this.setPermissionItem(granted, userInfoLayout, userInfoCheckBox);
                break;
            case WRITE_PHOTOS_ALBUM:
                this.setPermissionItem(granted, photosAlbumLayout, photosAlbumCheckBox);
                break;
            default:
                break;

            }
        }
    }

    /**
     * Example: LOCATION with granted false makes the location row visible with its box unchecked.
     */
    private void setPermissionItem(boolean granted, RelativeLayout layout, CheckBox checkBox) {
        layout.setVisibility(View.VISIBLE);
        checkBox.setChecked(granted);
    }

    /**
     * Only the box changes, so a hidden row stays hidden. setChecked does not fire the click
     * listener, so nothing is sent to the handle.
     */
    public void setPermissionChecked(Permission permission, boolean checked) {
        switch (permission) {
        case CAMERA:
            cameraCheckBox.setChecked(checked);
            break;
        case LOCATION:
            locationCheckBox.setChecked(checked);
            break;
        case RECORD:
            recordCheckBox.setChecked(checked);
            break;
        case USER_INFO:
            userInfoCheckBox.setChecked(checked);
            break;
        case WRITE_PHOTOS_ALBUM:
            photosAlbumCheckBox.setChecked(checked);
            break;
        default:
            break;

        }
    }

    /**
     * The CheckBox has already toggled itself when this runs, so isChecked holds the new state
     * that is reported.
     */
    @Override
    public void onClick(View v) {
        if (authoritySettingHandle == null)
            return;
        // One listener serves all five checkboxes, so the view id picks the permission; clicks
        // from any other id are ignored.
        int id = v.getId();
        if (id == AppResources.Id.locationCheckBox) {
            authoritySettingHandle.changePermission(Permission.LOCATION, locationCheckBox.isChecked());
        } else if (id == AppResources.Id.recordCheckBox) {
            authoritySettingHandle.changePermission(Permission.RECORD, recordCheckBox.isChecked());
        } else if (id == AppResources.Id.userInfoCheckBox) {
            authoritySettingHandle.changePermission(Permission.USER_INFO, userInfoCheckBox.isChecked());
        } else if (id == AppResources.Id.photosAlbumCheckBox) {
            authoritySettingHandle.changePermission(Permission.WRITE_PHOTOS_ALBUM,
                    photosAlbumCheckBox.isChecked());
        } else if (id == AppResources.Id.cameraCheckBox) {
            authoritySettingHandle.changePermission(Permission.CAMERA, cameraCheckBox.isChecked());
        }
    }

}
