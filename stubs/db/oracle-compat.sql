-- Stand-in only: what PostgreSQL needs to act like the Oracle server for this program.
-- Not part of the schema (db/schema.sql); loaded after it by stubs/db/start.

-- Oracle converts both sides of LIKE to text, so JDBCAdapter.getWaferTabledata's
-- "test_wafer_e_param.structure LIKE 3" (a bigint column against an integer literal) works there.
CREATE FUNCTION bigint_like_integer(bigint, integer) RETURNS boolean
  LANGUAGE sql IMMUTABLE STRICT AS 'SELECT $1::text LIKE $2::text';
CREATE OPERATOR ~~ (LEFTARG = bigint, RIGHTARG = integer, FUNCTION = bigint_like_integer);
