// Stand-in for the OpenCab standard's AbstractIdentityProvider: the ContentProvider an identity
// provider app extends. call() hands each contract method to the matching method of the subclass,
// with the calling package, and returns its answer in a bundle under the contract's key.
package org.opencabstandard.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

public abstract class AbstractIdentityProvider extends ContentProvider {

    public abstract IdentityContract.LoginCredentials getLoginCredentials(String requestingPackage);

    public abstract ArrayList<IdentityContract.DriverSession> getAllLoginCredentials(String requestingPackage);

    public abstract ArrayList<IdentityContract.Driver> getActiveDrivers(String requestingPackage);

    /**
     * arg is the contract version the caller speaks; an unknown method answers with an error under
     * KEY_ERROR.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        String requestingPackage = getCallingPackage();
        Bundle result = new Bundle();
        switch (method) {
            case IdentityContract.METHOD_GET_LOGIN_CREDENTIALS:
                result.putParcelable(IdentityContract.KEY_LOGIN_CREDENTIALS, getLoginCredentials(requestingPackage));
                break;
            case IdentityContract.METHOD_GET_ALL_LOGIN_CREDENTIALS:
                result.putParcelableArrayList(IdentityContract.KEY_ALL_LOGIN_CREDENTIALS, getAllLoginCredentials(requestingPackage));
                break;
            case IdentityContract.METHOD_GET_ACTIVE_DRIVERS:
                result.putParcelableArrayList(IdentityContract.KEY_ACTIVE_DRIVERS, getActiveDrivers(requestingPackage));
                break;
            default:
                result.putString(IdentityContract.KEY_ERROR, "Unknown method: " + method);
                break;
        }
        return result;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The contract is served through call() only, so there is no table to query. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("The identity contract is served through call() only.");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The identity contract is served through call() only.");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The identity contract is served through call() only.");
    }
}
