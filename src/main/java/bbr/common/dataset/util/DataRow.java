package bbr.common.dataset.util;

import bbr.common.dataset.util.exceptions.DataSetException;

/**
 * Encapsula una fila en un DataTable
 *
 */
public class DataRow {

	/**
	 * Ctor de una fila
	 */
	protected DataRow(DataTable owner){
		// The constructor is protected, so rows are created through DataTable.newRow.
		if (owner == null) throw new DataSetException("Error creando datarow: dataset es nulo");
		this.owner = owner;

		if (owner.getColumns() == null || owner.getColumns().size() == 0) throw new DataSetException("Error creando datarow: dataset no tiene columnas"); 
		// The cell count is fixed here. Columns added to the table afterwards have no cell in this
		// row.
		this.cells = new DataCell[owner.getColumns().size()];
		for (int i=0; i<cells.length; i++){
			DataColumn column = owner.getColumns().get(i);
			// Each cell takes its column's type, which setCellValue checks values against.
			this.cells[i] = new DataCell(column.getType());
		}
	}

	/**
	 * Celdas de la fila
	 */
	private DataCell[] cells = null; 
	
	/**
	 * DataTable propietario
	 */
	protected DataTable owner = null;
	
	/**
	 * Retorna el DataTable que contiene la fila 
	 * @return el DataTable que contiene la fila 
	 */
	public DataTable getOwner() {
		return owner;
	}

	/**
	 * Establece un valor en una celda
	 * @param pos indice de la columna a actualizar
	 * @param value nuevo valor
	 */
	public void setCellValue(int pos, Object value){
		if (pos < 0 || pos >= this.cells.length ) throw new DataSetException("Error al actualizar celda: indice fuera de rango");
		
		DataCell cell = cells[pos];

		if (value == null){
			cell.setValue(null);
		} else {
			// The value's class must be the column type or a subtype. Integer 1 is rejected by a
			// Double column but accepted by a Number column. Null is always accepted.
			if (!cell.getType().isAssignableFrom(value.getClass())) throw new DataSetException("Error al actualizar celda: Tipo de dato incompatible");
			cell.setValue(value);
		}
	}
	
	/**
	 * Permite actualizar varias celdas al mismo tiempo
	 * @param valores nuevos valores en orden
	 */
	public void setCellValues(Object... valores){
		// Fewer values leave the remaining cells unchanged. An extra value throws after the
		// earlier cells have already been set.
		for (int i=0; i<valores.length; i++){
			this.setCellValue(i, valores[i]);
		}
	}
	
	/**
	 * Establece un valor en una celda
	 * @param colname nombre de la columna a actualizar
	 * @param value nuevo valor
	 */
	public void setCellValue(String colname, Object value){
		if (owner == null) throw new DataSetException("Error al actualizar celda: dataset es nulo");

		DataColumn column = owner.getColumn(colname);
		if (column == null) throw new DataSetException("Error al actualizar celda: Columna no pertenece al dataset");
		// index was assigned in DataTable.addColumn and matches the column's position in the
		// table.
		int pos = column.index;
		setCellValue(pos, value);
		
	}
		
	/**
	 * Retorna el valor de una celda
	 * @param columnname nombre de la columna asociada al valor a entregar
	 * @return valor de la celda, o null. Con un tipo de datos igual al especificado en la columna.
	 */
	public Object getCellValue(String columnname){
		if (owner == null) throw new DataSetException("Error al obtener valor de celda: dataset es nulo");

		DataColumn column = owner.getColumn(columnname);
		if (column == null) throw new DataSetException("Error al obtener celda: Columna no pertenece al dataset");
		int pos = column.index;
		DataCell cell = cells[pos];
		return cell.getValue();
	}
	
	/**
	 * Retorna el valor de una celda
	 * @param column columna asociada al valor a entregar
	 * @return valor de la celda, o null. Con un tipo de datos igual al especificado en la columna.
	 */
	public Object getCellValue(DataColumn column){
		if (owner == null) throw new DataSetException("Error al obtener valor de celda: dataset es nulo");
		// indexOf relies on equals, which DataColumn does not override, so only the same column
		// instance passes.
		if (owner.getColumns().indexOf(column) == -1) throw new DataSetException("Error al obtener celda: Columna no pertenece al dataset");

		int pos = column.index;
		DataCell cell = cells[pos];
		return cell.getValue();
	}
	
	/**
	 * Devuelve el valor de una celda dado su indice
	 * @param cellindex indice a consultar
	 * @return el valor de la celda
	 */
	public Object getCellValue(int cellindex){
		if (cellindex < 0 || cellindex >= this.cells.length ) throw new DataSetException("Error al obtener celda: indice fuera de rango");
		
		DataCell cell = cells[cellindex];
		
		return cell.getValue();
		
	}
	
}
