package bbr.common.dataset.util.exceptions;

/**
 * Excepcion lanzada cuando se viola una regla de un DataTable, DataRow o conversor
 *
 */
public class DataSetException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Crea una excepcion con un mensaje
	 * @param message mensaje de error
	 */
	public DataSetException(String message){
		super(message);
	}
}
