/*
 * ORMLite-backed SQLite helper for the sinal.db database, which holds the access point and
 * pamphlet tables. getHelper returns one shared instance built on the application context, and
 * each DAO getter creates its DAO on the first call and caches it. onCreate builds both tables,
 * and onUpgrade drops and rebuilds them, so any version bump discards all stored rows. close
 * releases the connection and clears the shared reference, so the next getHelper call builds a
 * fresh helper.
 */
package sinal.br.com.sinal.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import sinal.br.com.sinal.models.AccessPointDBModel;
import sinal.br.com.sinal.models.PamphletDBModel;

public class SinalAppDatabaseHelper extends OrmLiteSqliteOpenHelper implements SinalDatabaseHelper
{

    private static final String DATABASE_NAME = "sinal.db";

    private static final int DATABASE_VERSION = 1;

    private static SinalAppDatabaseHelper helper = null;

    private Dao<AccessPointDBModel, Integer> accessPointDao = null;

    private Dao<PamphletDBModel, Integer> pamphletsDao = null;


    private SinalAppDatabaseHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    public static synchronized SinalAppDatabaseHelper getHelper(Context context)
    {

        if (helper == null)
        {
            // The application context is used so the long-lived shared helper keeps no Activity
            // reachable.
            helper = new SinalAppDatabaseHelper(context.getApplicationContext());
        }
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource)
    {
        // A SQLException aborts creation by rethrowing it as a RuntimeException, while any other
        // exception is only printed and onCreate returns normally.
        try
        {
            Log.i(SinalAppDatabaseHelper.class.getName(), "onCreate");
            TableUtils.createTable(connectionSource, AccessPointDBModel.class);
            TableUtils.createTable(connectionSource, PamphletDBModel.class);
        } catch (SQLException e)
        {
            throw new RuntimeException(e);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion)
    {
        try
        {
            // The true flag ignores errors, so a table that does not exist is skipped instead of
            // failing the upgrade.
            TableUtils.dropTable(connectionSource, AccessPointDBModel.class, true);
            TableUtils.dropTable(connectionSource, PamphletDBModel.class, true);
            onCreate(database, connectionSource);
        } catch (SQLException e)
        {
            e.printStackTrace();
        }
    }


    @Override
    public Dao<AccessPointDBModel, Integer> getAccessPointDao() throws SQLException
    {
        if (accessPointDao == null)
        {
            // If getDao throws SQLException, it reaches the caller and the field stays null, so
            // the next call tries again.
            accessPointDao = getDao(AccessPointDBModel.class);
        }
        return accessPointDao;
    }

    @Override
    public Dao<PamphletDBModel, Integer> getPamphletsDao() throws SQLException
    {
        if (pamphletsDao == null)
        {
            pamphletsDao = getDao(PamphletDBModel.class);
        }
        return pamphletsDao;
    }
    

    @Override
    public void close()
    {
        super.close();
        accessPointDao = null;
        helper = null;
    }
}
