/*
 * Builds a table's SQLite create and drop statements by joining its stored name and column list.
 */
package amazon.alexa.alerts.database.table;

public class AlertsTableDefinition {
    private String mTableName;
    private String mTableSchema;

    public AlertsTableDefinition(String tableName, String tableSchema) {
        mTableName = tableName;
        mTableSchema = tableSchema;
    }

    /**
     * IF NOT EXISTS makes repeat calls harmless. For example, "next_instance" with schema S yields
     * "CREATE TABLE IF NOT EXISTS next_instance(S)".
     */
    public String getCreateTableSql() {
        return "CREATE TABLE IF NOT EXISTS " + mTableName + "(" + mTableSchema + ")";
    }

    public String getDeleteTableSql() {
        return "DROP TABLE IF EXISTS " + mTableName;
    }

    public String getTableName() {
        return mTableName;
    }
}
