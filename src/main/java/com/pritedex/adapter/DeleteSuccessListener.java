/*
 * Shows a long toast confirming that a post was deleted, once the removal started in
 * ProfilePostAdapter.delete succeeds, using that adapter's context.
 */
package com.pritedex.adapter;

import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;

class DeleteSuccessListener implements OnSuccessListener<Void> {

    final ProfilePostAdapter adapter;

    DeleteSuccessListener(ProfilePostAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onSuccess(Void aVoid) {
        Toast.makeText(adapter.context, "Post deleted successfully", Toast.LENGTH_LONG).show();
    }
}
