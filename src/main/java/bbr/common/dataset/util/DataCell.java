package bbr.common.dataset.util;

/**
 * Encapsula una celda de una fila en un DataTable. Posee el tipo de datos de su columna y un valor
 *
 */
public class DataCell {

	/**
	 * Tipo de datos de la celda
	 */
	private Class<?> type;

	/**
	 * Valor de la celda. Es null hasta que se establezca
	 */
	private Object value = null;

	/**
	 * Crea una celda con un tipo de datos
	 * @param type tipo de datos de la celda
	 */
	public DataCell(Class<?> type){
		this.type = type;
	}

	/**
	 * Devuelve el tipo de datos de la celda
	 * @return el tipo de datos de la celda
	 */
	public Class<?> getType() { return type; }

	/**
	 * Devuelve el valor de la celda
	 * @return el valor de la celda, o null
	 */
	public Object getValue() { return value; }

	/**
	 * Modifica el valor de la celda
	 * @param value nuevo valor
	 */
	public void setValue(Object value) { this.value = value; }
}
