package bbr.common.dataset.util;

import java.text.Format;

/**
 * Clase que define un estilo de columna. Consta de un nombre (para hacer una referencia a este), 
 * un ancho por defecto y un formateador
 *
 */
public class DataColumnStyle {

	/**
	 * Define el nombre del estilo
	 */
	private String name;
	
	/**
	 * Define el ancho del estilo
	 */
	private int width = 100;
	
	/**
	 * Define un objeto que da formato a los datos de la columna
	 */
	private Format formatter = null;

	/**
	 * Permite obtener el objeto formateador
	 * @return el formateador
	 */
	public Format getFormatter() {
		// May return null, in which case the converter falls back to its own formatter for that
		// value type.
		return formatter;
	}
	
	/**
	 * Permite asignar un nuevo formateador
	 * @param formatter
	 */
	public void setFormatter(Format formatter) {
		// Null is accepted and means "use the converter defaults".
		this.formatter = formatter;
	}
	
	/**
	 * Permite obtener el nombre del estilo
	 * @return nombre del estilo
	 */
	public String getName(){
		return this.name;
	}
	
	/**
	 * Permite obtener el ancho
	 * @return ancho del estilo
	 */
	public int getWidth(){
		return this.width;
	}
	
	/**
	 * Permite establecer un nuevo ancho
	 * @param width nuevo ancho para el estilo
	 */
	public void setWidth(int width){
		this.width = width;
	}
	
	/**
	 * Crea un estilo para una columna con un nombre y un formateador
	 * @param stylename nombre del estilo
	 * @param dataformat formateador
	 */
	public DataColumnStyle(String stylename, Format dataformat){
		// The style name plays no part in the lookups shown. Styles are found by DataColumn.
		this.name = stylename;
		this.formatter = dataformat;
	}
	
	/**
	 * Crea un estilo para una columna con un nombre y un formateador
	 * @param stylename nombre del estilo
	 * @param dataformat formateador
	 * @param width ancho del estilo
	 */
	public DataColumnStyle(String stylename, Format dataformat, int width){
		this.name = stylename;
		this.formatter = dataformat;
		this.width = width;
	}
}
