<?xml version="1.0" encoding="UTF-8"?>
<!-- Общая библиотека макросов (формат ValueCodec): пустая группа. -->
<group xmlns:sys="http://vendor.example/mathkit/" sys:type="macro-group">
  <name sys:type="string">Общие макросы</name>
  <description sys:type="string">Макросы, доступные во всех построениях</description>
  <macros sys:type="list"/>
  <groups sys:type="list"/>
</group>
