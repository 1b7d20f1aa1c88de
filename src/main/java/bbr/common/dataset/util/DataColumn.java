package bbr.common.dataset.util;

/**
 * Clase que define una columna. Posee un nombre, un indice, un titulo de despliegue y un ancho
 * Una columna se asocia a una DataTable y a un conjunto de celdas en las filas de esa tabla  
 *
 */
public class DataColumn {
	
	/**
	 * Indice de la columna. Es -1 hasta que se agregue a un data table
	 */
	protected int index = -1;
	
	/**
	 * Nombre de la columna
	 */
	private String name;
	
	/**
	 * Indica el titulo de despliegue de la columna 
	 */
	private String displayname;
	
	/**
	 * Tipo de datos de la columna
	 */
	private Class<?> type;
	
	/**
	 * Ancho de la columna 
	 */
	private int width = 20;
	
	/**
	 * DataTable que contiene la columna
	 */
	protected DataTable owner;
	
	/**
	 * Retorna el titulo de despliegue de la columna
	 * @return el titulo de despliegue de la columna
	 */
	public String getDisplayname() { return displayname; }
	
	/**
	 * Retorna el indice de la columna
	 * @return el indice de la columna
	 */
	public int getIndex() {	return index; }
	
	/**
	 * Devuelve el nombre de la columna
	 * @return el nombre de la columna
	 */
	public String getName() { return name; }
	
	/**
	 * Devuelve el datatable que contiene la columna
	 * @return el datatable que contiene la columna
	 */
	public DataTable getOwner() {return owner; }
	
	/**
	 * Devuelve el tipo de datos de la columna
	 * @return el tipo de datos de la columna
	 */
	public Class<?> getType() { return type;  }

	/**
	 * Devuelve el ancho de la columna
	 * @return el ancho de la columna
	 */
	public int getWidth() { return width; }
	
	/**
	 * Modifica el ancho de la columna
	 * @param width el nuevo ancho de la columna
	 */
	public void setWidth(int width) { this.width = width; }

	/**
	 * Crea una columna con un nombre y un tipo de datos
	 * @param name nombre de la columna
	 * @param type tipo de datos de la columna
	 */
	public DataColumn(String name, Class<?> type){	this(name, name, type); }

	/**
	 * Crea una columna con nombre, tipo de datos y ancho especifico
	 * @param name nombre de la columna
	 * @param type tipo de datos de la columna
	 * @param width ancho especifico
	 */
	public DataColumn(String name, Class<?> type, int width){	this(name, name, type); this.width = width; }
	
	/**
	 * Construye una nueva columna con un nombre, un titulo de despliegue y un tipo de datos
	 * @param name nombre de la columna
	 * @param displayname titulo de despliegue
	 * @param type tipo de datos de la columna
	 */
	public DataColumn(String name, String displayname, Class<?> type){
		// The name is not checked. DataTable.getColumn(String) calls equals on every stored name,
		// so a null name breaks later lookups.
		this.name = name;
		this.displayname = displayname;
		// The type must not be null. DataRow types its cells with it and the converter tests it
		// with isAssignableFrom for null values.
		this.type = type;
	}
	
	/**
	 * Construye una nueva columna con un nombre, un titulo de despliegue, un tipo de datos y un ancho especifico
	 * @param name nombre de la columna
	 * @param displayname titulo de despliegue
	 * @param type tipo de datos de la columna
	 * @param width ancho de la columna
	 */
	public DataColumn(String name, String displayname, Class<?> type, int width){
		// Unlike the three-argument form, this sets width directly rather than leaving the default
		// 20.
		this.name = name;
		this.displayname = displayname;
		this.type = type;
		this.width = width;
	}

}
