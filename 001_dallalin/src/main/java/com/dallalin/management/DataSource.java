package com.dallalin.management;

import com.dallalin.management.event.DataSourceListener;

/**
 *
 *
 * A datasource is the database resource that is using connection pooling.
 *
 * @see Home
 * @see Container
 *
 */
public interface DataSource {

        /**
         * Returns the JNDI URL that this datasource is bound to.
         *
         * @return A String representation of the JNDI URL for this datasource.
         */
        public String getUrl();

        /**
         * Returns the user's connection pool size for this datasource
         *
         * @return A int representation of the number of connections in the user's connection pool
         */
        public int getPoolSize(String userName);

        /**
         * Add a DataSourceListener to this datasource.
         *
         * @param datasourceListener The DataSourceListener to be added to this datasource.
         */
        public void addDataSourceListener(DataSourceListener datasourceListener);

        /**
         * Remove a DataSourceListener from this datasource.
         *
         * @param datasourceListener the DataSourceListener object to remove
         */
        public void removeDataSourceListener(DataSourceListener datasourceListener);
}
