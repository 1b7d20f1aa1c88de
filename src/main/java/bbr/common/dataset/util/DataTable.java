package bbr.common.dataset.util;

import bbr.common.dataset.util.exceptions.DataSetException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implementa una hoja en un data set, que contiene filas y columnas.
 *
 */

public class DataTable {

	/**
	 * Define si se muestran las cabeceras de columnas al exportar
	 */
	private boolean showcolumnheaders = true;
	
	/**
	 * Indica si se muestra encabezados de columnas
	 * @return true si se muestra encabezado de columna. False en caso contrario
	 */
	public boolean getShowcolumnheaders() {	return showcolumnheaders; }
	
	/**
	 * Establece si la tabla muestra cabeceras de columnas al ser exportada
	 * Por defecto está en true
	 * @param showcolumnheaders true para que se muestren las cabeceras de columnas, false en caso contrario
	 */
	public void setShowcolumnheaders(boolean showcolumnheaders) { this.showcolumnheaders = showcolumnheaders; }

	/**
	 * Construye un DataTable nuevo
	 */
	public DataTable(String name){
		this.name = name;
		this.columns = new ArrayList<DataColumn>();
		this.rows = new ArrayList<DataRow>();
	}
	
	/**
	 * Agrega una columna al DataTable
	 * @param column columna a agregar
	 */
	public void addColumn(DataColumn column){
		// Names are compared with equals, so "Id" and "id" are different columns.
		if (this.getColumn(column.getName()) != null) throw new DataSetException("La columna ya existe");
		// Rows size their cells from the column count, so columns are frozen once a row has been
		// added.
		if (this.rows.size() > 0 ) throw new DataSetException("La tabla ya posee filas, no se pueden agregar más columnas");
		// A column belongs to at most one table, because its index and owner are set only once.
		if (column.owner != null) throw new DataSetException("La columna ya fue asociada a una tabla, no se puede reasociar");
		this.columns.add(column);
		
		column.owner = this;
		// index equals the list position. getColumns returns the live list, so reordering it
		// through that list would break index-based cell access.
		column.index = this.columns.size()-1;
		
	}

	/**
	 * Agrega columnas a la tabla
	 * @param columns columnas a agregar
	 */
	public void addColumns(DataColumn... columns){
		for (DataColumn column: columns){
			addColumn(column);
		}
	}
	
	/**
	 * Agrega una fila al DataTable
	 * @param row fila a agregar
	 */
	public void addRow(DataRow row){
		// The row is not checked for cell count or repeats. A row created for another table is
		// accepted and takes this table as owner.
		this.rows.add(row);
		row.owner = this;
	}

	/**
	 * Out-of-range positions return null rather than throwing.
	 */
	public DataColumn getColumn(int pos){
		if (this.columns == null || this.columns.size() == 0) return null;
		if (pos < 0 || pos >= this.columns.size()) return null;
		return this.columns.get(pos);
	}
	
	/**
	 * A linear search returning null for a null or unknown name.
	 */
	public DataColumn getColumn(String colname){
		if (colname == null || this.columns == null || this.columns.size() == 0) return null;
		
		for (Iterator<DataColumn> i = this.columns.iterator(); i.hasNext();){
			DataColumn column = i.next();
			if (column.getName().equals(colname)) return column;
		}
		
		return null;
	}
	
	private String name;
	private List<DataRow> rows = null;
	private List<DataColumn> columns = null;

	public List<DataColumn> getColumns() {
		return this.columns;
	}
	
	public String getName() {
		return name;
	}

	public List<DataRow> getRows() {
		return rows;
	}

	/**
	 * Crea una nueva fila
	 * @return DataRow nueva
	 * @throws DataSetException
	 */
	public DataRow newRow() throws DataSetException {
		// The row is not added to the table. The caller must pass it to addRow.
		return new DataRow(this);
	}
	
	/**
	 * Crea una nueva fila con los datos
	 * @param valores valores de la fila nueva. Van en orden
	 * @return DataRow nuevo
	 * @throws DataSetException
	 */
	public DataRow newRow(Object... valores) throws DataSetException {
		DataRow row = new DataRow(this);
		// The values are applied in column order with the type checks of setCellValue.
		row.setCellValues(valores);
		return row;
	}
}
