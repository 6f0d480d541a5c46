package es.rentador.advancedfactories;

/**
 * Plain holder for an email paired with a RentadorCode value. It has no behaviour.
 */
class EmailRentadorCode{
	String email,RentadorCode;
}
