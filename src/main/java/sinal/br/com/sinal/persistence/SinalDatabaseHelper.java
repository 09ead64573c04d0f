/*
 * Exposes DAOs for access points and pamphlets, both keyed by Integer ids, so callers can depend
 * on this interface instead of the concrete helper.
 */
package sinal.br.com.sinal.persistence;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import sinal.br.com.sinal.models.AccessPointDBModel;
import sinal.br.com.sinal.models.PamphletDBModel;

public interface SinalDatabaseHelper
{
    Dao<AccessPointDBModel, Integer> getAccessPointDao() throws SQLException;

    Dao<PamphletDBModel, Integer> getPamphletsDao() throws SQLException;
}
